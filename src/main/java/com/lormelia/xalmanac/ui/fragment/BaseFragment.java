/*
 * Gives the fragments in this package a common abstract base that adds nothing to the core
 * BaseFragment.
 */
package com.lormelia.xalmanac.ui.fragment;

public abstract class BaseFragment extends com.lormelia.core.ui.BaseFragment {
}
