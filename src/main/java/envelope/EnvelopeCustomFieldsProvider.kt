/*
 * Hands out a custom-fields fetcher chosen by useLocal, and a re-creator.
 */
package envelope

interface EnvelopeCustomFieldsProvider {
    fun envelopeCustomFieldsFetcher(useLocal: Boolean): CustomFieldsFetcher
    fun envelopeCustomFieldsReCreator(): CustomFieldsReCreator
}
