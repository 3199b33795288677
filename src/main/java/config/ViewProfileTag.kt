/*
 * Defines a log tag from the simple class name of ViewProfileViewModel.
 */
package config

val ViewProfileTag:String = ViewProfileViewModel::class.java.simpleName
