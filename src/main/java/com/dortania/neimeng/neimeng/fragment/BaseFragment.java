/*
 * Shared base type for the app's fragments. It adds nothing to Fragment.
 */
package com.dortania.neimeng.neimeng.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment{
}
