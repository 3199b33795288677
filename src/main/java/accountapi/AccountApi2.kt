/*
 * Declares the suspending account calls (the account itself, its brands, and one brand's signing
 * settings), each wrapped in Result2; brandId may be null.
 */
package accountapi

import app.result.Result2
import com.dalvoza.restapi.models.AccountBrandsModel
import com.dalvoza.account.domain.models.SigningResource
import com.dalvoza.account.domain.models.AccountResponse
import java.util.UUID

interface AccountApi2 {

    suspend fun fetchAccount(): Result2<AccountResponse>

    suspend fun fetchBrands(): Result2<AccountBrandsModel>

    suspend fun fetchBrandSigningSettings(brandId: UUID?): Result2<SigningResource>
}
