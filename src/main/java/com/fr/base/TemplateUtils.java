/*
 * Fills ${name} placeholders in text, either in a classpath template from a plain Map or in any
 * text from a Calculator's named values. Both paths use one replace routine, and a placeholder
 * whose name has no value stays in the output as written.
 */
package com.fr.base;

import com.fr.script.Calculator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模板处理：把模板中的${name}换成对应的值
 */
public class TemplateUtils {
	/**
	 * Group 1 takes everything between "${" and the first "}", so "${a}b}" yields the name "a".
	 */
	private static final Pattern NAME = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * 读出类路径下的模板，替换参数后写到writer
	 */
	public static void dealWithTemplate(String templateName, PrintWriter writer, Map args) throws IOException {
		InputStream in = TemplateUtils.class.getResourceAsStream(templateName.startsWith("/") ? templateName : "/" + templateName);
		if (in == null) {
			throw new FileNotFoundException(templateName);
		}
		try {
			// The "\A" delimiter makes the whole stream one token; an empty resource has no token,
			// hence the hasNext check.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			writer.write(replace(scanner.hasNext() ? scanner.next() : "", args, null));
		} finally {
			in.close();
		}
	}

	/**
	 * 用计算器中的值替换文本中的${name}
	 */
	public static String render(String text, Calculator calculator) {
		return calculator == null ? text : replace(text, null, calculator);
	}

	private static String replace(String text, Map args, Calculator calculator) {
		Matcher matcher = NAME.matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			// A non-null args map is used in preference to the calculator; dealWithTemplate passes
			// only a map and render only a calculator.
			Object value = args != null ? args.get(matcher.group(1)) : calculator.get(matcher.group(1));
			// quoteReplacement keeps "$" and "\" in values literal; with {overflow=busy},
			// "<p>${overflow}</p>" becomes "<p>busy</p>" while an unknown "${addresses}" is kept
			// unchanged.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}
}
