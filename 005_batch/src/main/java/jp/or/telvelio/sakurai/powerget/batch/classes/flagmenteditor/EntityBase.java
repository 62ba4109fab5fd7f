package jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor;

import java.lang.reflect.Field;

/**
 * Base of the annotation entities: prints the public fields of an entity by name.
 */
public class EntityBase {

	/**
	 * "name=value" for each public field of o, separated by ", ".
	 */
	public String toString(Object o) {
		StringBuilder ret = new StringBuilder();
		for (Field f : o.getClass().getFields()) {
			if (ret.length() > 0) ret.append(", ");
			try {
				ret.append(f.getName()).append("=").append(f.get(o));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return ret.toString();
	}
}
