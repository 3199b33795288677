/*
 * Three delivery channels, each with a string value in its own casing.
 */
package welbeto

enum class DeliveryChannel(val value: String) {
    EMAIL("email"), SMS("SMS"), WHATSAPP("whatsApp")
}
