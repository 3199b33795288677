package app.text

fun sqrt(x: Float): Float {
  // Rough estimate of the cube root taken from the bit pattern of x.
  var result = Float.fromBits(((x.toRawBits().toLong() and 0x1FFFFFFFF) / 3).toInt() + 0x2A510554)
  // Two Newton iterations refine the estimate.
  for (i in 0..1) {
    result = result - (result - x / (result * result)) * 0.33333334f
  }
  return result
}

fun lerp(
  start: Float,
  stop: Float,
  fraction: Float,
): Float {
  // Fraction 0 gives start and 1 gives stop; lerp(2, 6, 0.25) = 3.
  return (1 - fraction) * start + fraction * stop
}
