/*
 * Both keep only the message, dropping the original type, stack trace and cause.
 */
package app.json

import app.result.Result2

fun Throwable.toErrorResult(): Result2.Failure = Result2.Failure(Exception(this.message))

fun Throwable.toException(): Exception = Exception(this.message)
