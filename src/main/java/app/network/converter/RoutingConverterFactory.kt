/*
 * Chooses between two delegate Retrofit converter factories for each body: when the relevant
 * annotations include NetworkProviders.NetworkQualifier, xmlFactory handles it, otherwise
 * jsonFactory does. Arguments pass through unchanged, and the delegate's result, null included, is
 * returned as it is.
 */
package app.network.converter

import app.network.di2.NetworkProviders
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class RoutingConverterFactory(
    private var jsonFactory: Converter.Factory,
    private var xmlFactory: Converter.Factory,
) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody?>? {
        // Only the parameter's own annotations are searched, so a qualifier placed only on the
        // method leaves request bodies on jsonFactory.
        for (annotation in parameterAnnotations) {
            if (annotation is NetworkProviders.NetworkQualifier) {
                return xmlFactory.requestBodyConverter(
                    type,
                    parameterAnnotations,
                    methodAnnotations,
                    retrofit
                )
            }
        }
        return jsonFactory.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        // Retrofit passes the service method's annotations here, so the qualifier must sit on the
        // method for a response to use xmlFactory.
        for (annotation in annotations) {
            if (annotation is NetworkProviders.NetworkQualifier) {
                return xmlFactory.responseBodyConverter(type, annotations, retrofit)
            }
        }
        return jsonFactory.responseBodyConverter(type, annotations, retrofit)
    }
}
