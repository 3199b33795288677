package app.config.impl;

public final class TransformFactory implements b.r.a.c_2.c_3 {
	@Override
	public b.r.a.c_2 a(b.r.a.c_2.b_2 configuration) {
		// Passes the four configuration fields through unchanged, in the same order.
		return new b.r.a.g.b_2(configuration.a, configuration.b, configuration.c, configuration.d);
	}
}
