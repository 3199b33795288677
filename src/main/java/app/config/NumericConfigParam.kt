/*
 * Enumerates further configuration parameters, separate from ConfigParam, each holding a
 * @StringRes id for the string resource that names it.
 */
package app.config

import androidx.annotation.StringRes
import app.resources2.StringResources

enum class NumericConfigParam(@StringRes val id: Int) {
	AUTO_TAGGING_PAGE_COUNT(StringResources.remote_config_melvirex_page_count),
	SEARCH_DAY_ITERATION(StringResources.remote_config_search_day_iteration),
	DH_MAX_ALLOWED_DOCUMENTS(StringResources.remote_config_dh_feature_android_allowed_documents),
	TRANSACTIONS_TIME_OUT(StringResources.remote_config_transactions_time_out)
}
