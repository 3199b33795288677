package com.dalvoza.ink;

/**
 * Callbacks that a host of a documents list implements: the list's own callbacks, on which the
 * manage-documents list adds its folder and preview callbacks.
 */
public interface IDocsList extends DocumentsListFragment.DocumentsListCallbacks {
}
