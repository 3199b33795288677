package signature.model

/**
 * One sampled point of a stroke: its position and the time, in milliseconds, it was taken at.
 */
class CurvePoint(
  var x: Float,
  var y: Float,
  val time: Long = System.currentTimeMillis()
)
