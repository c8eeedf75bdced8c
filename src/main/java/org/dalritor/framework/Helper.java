/*
 * Turns objects into readable text and fills numbered placeholders in log messages. When the
 * object's package carries an XmlSchema annotation, describe marshals it to indented XML with a
 * JAXBContext and Marshaller cached per package; otherwise it prints the bean's properties.
 * interpolate rewrites #n markers and resolves them through ArgumentLookup. Instances only hold a
 * Logger.
 */
package org.dalritor.framework;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.logging.LogFactory;
import org.dalritor.framework.logging.Logger;

public class Helper implements Serializable {

	private static final long serialVersionUID = 1L;

	public Logger log;

	/**
	 * Filled lazily by describe and shared across calls, one entry per package name, in plain
	 * HashMaps; describe is synchronized, as the maps and marshallers are not thread-safe.
	 */
	protected static Map<String, JAXBContext> contexts = new HashMap<String, JAXBContext>();

	protected static Map<String, Marshaller> marshallers = new HashMap<String, Marshaller>();

	public static synchronized String describe(final Object object) {
		try {
			Package pkg = object.getClass().getPackage();
			if (pkg.getAnnotation(XmlSchema.class) != null) {
				JAXBContext context = contexts.get(pkg.getName());
				if (context == null) {
					context = JAXBContext.newInstance(pkg.getName());
					contexts.put(pkg.getName(), context);
				}
				Marshaller marshaller = marshallers.get(pkg.getName());
				if (marshaller == null) {
					marshaller = context.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
							true);
					marshallers.put(pkg.getName(), marshaller);
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Wrapping the object in a JAXBElement with a fixed QName lets classes that are
				// not root elements be marshalled. The output is decoded as UTF-8.
				marshaller
						.marshal(new JAXBElement<Object>(new QName("uri",
								"local"), (Class<Object>) object.getClass(),
								object), baos);
				return baos.toString(StandardCharsets.UTF_8);
			}
			// Without the annotation, BeanUtils' property map is printed with its toString. Each
			// of the four caught exceptions is logged and ends in the literal [error] below.
			return BeanUtils.describe(object).toString();
		} catch (JAXBException e) {
			LogFactory.getLog(Helper.class).error("describe error.", e);
		} catch (IllegalAccessException e) {
			LogFactory.getLog(Helper.class).error("describe error.", e);
		} catch (InvocationTargetException e) {
			LogFactory.getLog(Helper.class).error("describe error.", e);
		} catch (NoSuchMethodException e) {
			LogFactory.getLog(Helper.class).error("describe error.", e);
		}
		return "[error]";
	}

	public Helper() {
		this(null);
	}

	/**
	 * A null class means the runtime class of this instance, so subclasses log under their own
	 * name.
	 */
	public Helper(Class<?> clazz) {
		if (clazz == null)
			clazz = this.getClass();
		this.log = new Logger(LogFactory.getLog(clazz));
	}

	private static class ArgumentLookup extends StrLookup {

		Object[] args;

		ArgumentLookup(Object[] args) {
			this.args = args;
		}

		@Override
		public String lookup(String key) {
			// Keys are argument indexes. A non-numeric key gives [key_error] and a null argument
			// gives null; an index past the end of args throws out of lookup.
			int index;
			try {
				index = Integer.parseInt(key);
				if (args[index] == null)
					return "null";
				return args[index].toString();
			} catch (NumberFormatException e) {
				return "[key_error]";
			}
		}
	}

	/**
	 * For example, interpolate("Copied #0 to #1", "a", 3) becomes Copied #{0} to #{1} and returns
	 * Copied a to 3. A backslash before a marker keeps it unreplaced.
	 */
	public static String interpolate(Object msg, Object... args) {
		String formatted = msg.toString();
		// "#0" placeholders become "#{0}" for the substitutor
		formatted = formatted.replaceAll("#([0-9]+)", "#{$1}");
		StrSubstitutor sub = new StrSubstitutor(new ArgumentLookup(args), "#{",
				"}", '\\');
		return sub.replace(formatted);
	}
}
