// Stand-in for the server's chat component: the JSON text with its extras, each click shown as
// " [click: COMMAND]" and its hover text, where it has one, as " [hover: TEXT]".
package net.minecraft.server.v1_12_R1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent {
	String shown();

	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			String shown = shown(JsonParser.parseString(json).getAsJsonObject());
			return () -> shown;
		}

		private static String shown(JsonObject component) {
			String text = component.has("text") ? component.get("text").getAsString() : "";
			if(component.has("clickEvent")) {
				text += " [click: " + value(component, "clickEvent") + "]";
			}
			if(!value(component, "hoverEvent").isEmpty()) {
				text += " [hover: " + value(component, "hoverEvent") + "]";
			}
			if(component.has("extra")) {
				for(JsonElement extra : component.getAsJsonArray("extra")) {
					text += shown(extra.getAsJsonObject());
				}
			}
			return text;
		}

		private static String value(JsonObject component, String event) {
			return component.has(event) ? component.getAsJsonObject(event).get("value").getAsString() : "";
		}
	}
}
