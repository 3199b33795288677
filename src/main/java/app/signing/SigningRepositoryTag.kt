/*
 * The logging tag is SigningRepositoryImpl's simple class name, converted to a string.
 */
package app.signing

val TAG = SigningRepositoryImpl::class.simpleName.toString()
