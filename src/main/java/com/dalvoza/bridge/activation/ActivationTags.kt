package com.dalvoza.bridge.activation

/**
 * Holds the simple name of AccountActivationViewModel, which is passed to UserDB.initializeNewDB
 * when a new account is created.
 */
val activationTag: String = AccountActivationViewModel::class.java.simpleName
