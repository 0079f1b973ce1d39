package com.alvevo.authcore;

// Stand-in for Re:Auth core's com.alvevo.authcore.CoreConfig (library): its settings at their defaults.
public final class CoreConfig {
	public static final Value<Boolean> DIVINE_REVEAL_ON_SPAWN = new Value<>(false);

	private CoreConfig() {}

	public static final class Value<T> {
		private final T value;

		Value(T value) { this.value = value; }

		public T get() { return value; }
	}
}
