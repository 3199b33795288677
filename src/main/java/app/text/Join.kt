/*
 * Joins list elements into a String by appending them to a StringBuilder, between the prefix and
 * postfix. Elements are separated by the separator. When limit is non-negative, output stops after
 * limit elements and the truncated marker is added.
 */
package app.text

private fun <T> Appendable.appendElement(
  element: T,
  transform: ((T) -> CharSequence)?,
) {
  when {
    transform != null -> {
      append(transform(element))
    }

    // This branch also matches null, which Appendable writes as the text null.
    element is CharSequence? -> {
      append(element)
    }

    element is Char -> {
      append(element)
    }

    else -> {
      append(element.toString())
    }
  }
}

private fun <T, A : Appendable> List<T>.appendElements(
  appendable: A,
  separator: CharSequence,
  prefix: CharSequence,
  postfix: CharSequence,
  limit: Int,
  truncated: CharSequence,
  transform: ((T) -> CharSequence)?,
): A {
  appendable.append(prefix)
  var count = 0
  for (element in this) {
    // The separator is written before the limit check. With limit 2, the list [a, b, c] becomes
    // "a, b, ...", with a separator before the marker.
    if (++count > 1) appendable.append(separator)
    if (limit < 0 || count <= limit) {
      appendable.appendElement(element, transform)
    } else {
      break
    }
  }
  // The marker is added only if an element past the limit was reached. An empty list with limit 0
  // gives just prefix and postfix.
  if (limit in 0..<count) appendable.append(truncated)
  appendable.append(postfix)
  return appendable
}

fun <T> List<T>.joinToString(
  separator: CharSequence = ", ",
  prefix: CharSequence = "",
  postfix: CharSequence = "",
  limit: Int = -1,
  truncated: CharSequence = "...",
  transform: ((T) -> CharSequence)? = null,
): String = appendElements(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
