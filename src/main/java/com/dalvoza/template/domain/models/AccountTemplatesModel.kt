/*
 * Mutable, nullable holder for a list of templates, a total size and a URI.
 */
package com.dalvoza.template.domain.models

data class AccountTemplatesModel(

  var nextUri: String? = null,
  var totalSetSize: Int? = null,
  var envelopeTemplates: List<TemplateModel>? = null

)
