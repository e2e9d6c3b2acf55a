/*
 * Turns identifier-like strings into word tokens for a map from an id to its token list, which
 * subclasses fill. addStrings removes a parenthesized span, splits on dots and then on camel case.
 */
package pelvaria.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class GeneralVocabularyExtractor {

	protected Map<String, List<String>> vocabulary;

	protected GeneralVocabularyExtractor() {
		super();
		vocabulary = new HashMap<String, List<String>>();
	}

	public Map<String, List<String>> getVocabulary() {
		return vocabulary;
	}

	protected void addStrings(String data, List<String> names) {
		data = removeParenthesis(data);
		String[] splited = data.split("\\.");
		for (String part : splited) {
			String[] camelSplited = splitCamelCase(part);
			for (String name : camelSplited) {
				names.add(name);
			}
		}
	}

	private String[] splitCamelCase(String s) {
		// Each match is given a leading space, so "getUserName" splits into get, User, Name, and
		// unmatched digits stay attached to the word before them.
		Pattern p = Pattern.compile("[a-z]+|[A-Z](?:[A-Z]+|[a-z]*)(?=$|[A-Z0-9])");
		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, " " + m.group());
		}
		m.appendTail(sb);
		return sb.toString().trim().split(" ");
	}

	private String removeParenthesis(String text) {
		// The pattern is greedy, so it spans from the first "(" to the last ")": "a(x).b(y)"
		// becomes "a".
		String patternStr = "\\((.)*\\)";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(text);
		boolean matchFound = matcher.find();
		if (matchFound) {
			String groupStr = matcher.group(0);
			if (groupStr != null) {
				text = text.replace(groupStr, "");
			}
		}
		return text;
	}
}
