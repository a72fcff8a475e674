/*
 * Holds a stack of BaseFragment objects and reports its size and its top element, reading with
 * peek so the fragment is not removed.
 */
package com.pribelio.ebag.parents.util;

import com.pribelio.ebag.parents.BaseFragment;

import java.util.Stack;

/**
 * 每个 tab 的 Fragment 栈
 */
public class FragmentStack {

	private final Stack<BaseFragment> fragments = new Stack<BaseFragment>();

	public int getFragmentSize() {
		return fragments.size();
	}

	/** 栈顶，空栈为 null */
	public BaseFragment currentfragment() {
		return fragments.isEmpty() ? null : fragments.peek();
	}
}
