/*
 * Declares the suspend calls for service protection: submitting a request, reporting abuse and
 * fetching user status, each returning a Result2.
 */
package protection

import app.result.Result2
import com.dalvoza.network.responses.UserStatusResponse
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseRequest
import com.dalvoza.network.serviceProtection.data.ServiceProtectionRequest

interface ServiceProtectionApi2 {
    suspend fun submitRequest(request: ServiceProtectionRequest): Result2<*>
    suspend fun reportAbuse(request: ServiceProtectionReportAbuseRequest): Result2<*>
    suspend fun getUserStatus(headers: Map<String, String>): Result2<UserStatusResponse>
}
