/*
 * Keeps process-wide mutable highlight state in a singleton with no synchronisation, so every
 * caller shares, and can replace, the same document, responses and lookup maps. The two factory
 * functions build request objects and read none of that state.
 */
package app.highlight2

import com.dalvoza.dh.domain.models.DocumentData
import com.dalvoza.dh.domain.models.request.FreeText
import com.dalvoza.dh.domain.models.request.HighlightRequest
import com.dalvoza.dh.domain.models.request.SpecificHighlightRequest
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import com.dalvoza.envelope.domain.models.DocumentModel

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

object HighlightStore {
  var document: DocumentModel? = null
  var specificResponse: DHSpecificResponse? = null
  /**
   * Typed as a read-only Map but starts as a LinkedHashMap, so iteration follows insertion order
   * until the property is reassigned.
   */
  var documentDataMap: Map<Int, DocumentData> = LinkedHashMap()
  /**
   * A val of read-only Map type, so this property always holds the map it was created with.
   */
  val topicIndexes: Map<String, Int> = LinkedHashMap()

  var stringMap: MutableMap<String, String> = LinkedHashMap()

  var specificResponses: ArrayList<DHSpecificResponse> = ArrayList()
  var highlights: HashMap<String, HighlightResponse> = HashMap()

  /**
   * The version is always "1.0", and the text is wrapped in FreeText.
   */
  fun createHighlightRequest(text: String): HighlightRequest = HighlightRequest("1.0", FreeText(text))

  fun createSpecificHighlightRequest(selectedTopic: String): SpecificHighlightRequest =
    SpecificHighlightRequest(selectedTopic)
}
