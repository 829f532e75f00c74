/*
 * Holds five Object-typed values and a boolean LoginState behind plain getters and setters, with
 * no table annotations.
 */
package com.dortania.neimeng.neimeng.bean;

/**
 * 登录
 */

public class LoginBean {

	    /**
	     * These fields are typed Object, so the getters return whatever was set, and callers must
	     * cast or call toString; an unset field returns null.
	     */
	    private Object Id;
	    private Object UserName;
	    private Object RealName;
	    private Object Sex;
	    private Object UserFace;
	    /**
	     * Primitive boolean, so isLoginState returns false until setLoginState(true) is called.
	     */
	    private boolean LoginState;

	    public Object getId() {
	        return Id;
	    }

	    public void setId(Object Id) {
	        this.Id = Id;
	    }

	    public Object getUserName() {
	        return UserName;
	    }

	    public void setUserName(Object UserName) {
	        this.UserName = UserName;
	    }

	    public Object getRealName() {
	        return RealName;
	    }

	    public void setRealName(Object RealName) {
	        this.RealName = RealName;
	    }

	    public Object getSex() {
	        return Sex;
	    }

	    public void setSex(Object Sex) {
	        this.Sex = Sex;
	    }

	    public Object getUserFace() {
	        return UserFace;
	    }

	    public void setUserFace(Object UserFace) {
	        this.UserFace = UserFace;
	    }

	    public boolean isLoginState() {
	        return LoginState;
	    }

	    public void setLoginState(boolean LoginState) {
	        this.LoginState = LoginState;
	    }
}
