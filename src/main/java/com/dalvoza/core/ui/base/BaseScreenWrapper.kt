/*
 * Abstract base type extending BaseFragment without adding any members.
 */
package com.dalvoza.core.ui.base

abstract class BaseScreenWrapper : BaseFragment()
