/* Stand-in for Google Analytics (not part of this build): builds the hit map it is given. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder setCategory(String s) {
			hit.put("category", s);
			return this;
		}

		public EventBuilder setAction(String s) {
			hit.put("action", s);
			return this;
		}

		public EventBuilder setLabel(String s) {
			hit.put("label", s);
			return this;
		}

		/**
		 * Here the keys are plain words such as "category"; real Google Analytics uses "&ec"-style
		 * parameter keys plus a hit type.
		 */
		public Map<String, String> build() {
			return hit;
		}
	}

	public static class TimingBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public TimingBuilder setCategory(String s) {
			hit.put("category", s);
			return this;
		}

		public TimingBuilder setVariable(String s) {
			hit.put("variable", s);
			return this;
		}

		public TimingBuilder setLabel(String s) {
			hit.put("label", s);
			return this;
		}

		public TimingBuilder setValue(long v) {
			hit.put("value", String.valueOf(v));
			return this;
		}

		public Map<String, String> build() {
			return hit;
		}
	}
}
