package com.dalvoza.core.data.account

import java.util.UUID

/**
 * Generated equals and hashCode cover all five mutable properties, so changing one alters an
 * instance's hash.
 */
data class AccountBrand(

	/**
	 * @return brandId unique identifier
	 */
	var brandId: UUID?,

	/**
	 * @return human readable brand description
	 */
	var brandName: String?,

	/**
	 *
	 * @return true / false attribute for isOverridingCompanyName flag information
	 */
	var isOverridingCompanyName: Boolean,

	/**
	 * @return true / false attribute for isSendingDefault flag information
	 */
	var isSendingDefault: Boolean,

	/**
	 * @return true / false attribute for isSigningDefault flag information
	 */
	var isSigningDefault: Boolean

)
