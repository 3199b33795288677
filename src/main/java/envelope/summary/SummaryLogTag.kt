/*
 * Log tag shared by the summary package, equal to the repository class's simple name.
 */
package envelope.summary

val TAG: String = SummaryRepositoryImpl::class.java.simpleName
