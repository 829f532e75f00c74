package com.dortania.neimeng.neimeng.bean;

/**
 * 学习时间；兑换界面只创建它，没有读写任何字段
 */
public class StudyTime {
}
