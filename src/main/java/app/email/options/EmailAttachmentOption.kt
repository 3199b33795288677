/*
 * Lists the two attachment choices: include a PDF or a link.
 */
package app.email.options

internal enum class EmailAttachmentOption {
  INCLUDE_PDF,
  INCLUDE_LINK
}
