package com.dalvoza.ink.accounts

/**
 * The account list found no account to show: none of the users' accounts could be listed, or
 * the signed-in user is not among them.
 */
class NoAccountsFoundException : Exception("No accounts found")
