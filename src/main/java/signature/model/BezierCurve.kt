package signature.model

/**
 * A cubic Bezier segment through four consecutive stroke points, drawn in color.
 */
class BezierCurve(
  val startPoint: CurvePoint,
  val control1: CurvePoint,
  val control2: CurvePoint,
  val endPoint: CurvePoint
) {
  var color: Int = 0
}
