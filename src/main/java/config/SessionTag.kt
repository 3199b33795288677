/*
 * Defines a log tag from the simple class name of EditProfileViewModel.
 */
package config

val SessionTag: String = EditProfileViewModel::class.java.simpleName
