/*
 * Room-style open-helper factory that builds a framework-backed SupportSQLiteOpenHelper from each
 * Configuration it receives.
 */
package app.config.impl;

public final class TransformFactory implements androidx.sqlite.db.SupportSQLiteOpenHelper.Factory {
	/**
	 * A new helper is made on every call, with nothing cached between calls.
	 */
	@Override
	public androidx.sqlite.db.SupportSQLiteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration) {
		// Passes the configuration fields through unchanged, in the same order.
		return new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery);
	}
}
