/*
 * Builds a character tree from a word list once, then scans text position by position against it.
 * getInstance caches one filter per list object. getSensitiveWord and replaceSensitiveWord both
 * call checkSensitiveWord at each index and skip past any match, so matches never overlap. The
 * tree is written only while it is being built and is only read afterwards.
 */
package com.hw.common.sensitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词过滤（DFA）。词库来自服务器返回的BADCONTENTS列表，每项的敏感词在键"BADCONTENT"下。
 * 词库以字符为节点组成树：每个节点是一个Map，键为下一个字符，"isEnd"为"1"表示一个词到此结束
 */
public class SensitivewordFilter {

	/** 列表项中敏感词的键 */
	public static final String WORD_KEY = "BADCONTENT";
	/** 最小匹配：匹配到最短的词即停止；其他值为最大匹配，尽量匹配最长的词 */
	public static final int MIN_MATCH_TYPE = 1;

	private static final String IS_END = "isEnd";

	private static SensitivewordFilter instance;
	private static List<Map<String, Object>> instanceWords;

	@SuppressWarnings("rawtypes")
	private HashMap sensitiveWordMap;

	private SensitivewordFilter(List<Map<String, Object>> words) {
		initSensitiveWordMap(words);
	}

	/**
	 * 取得以该词库建立的过滤器；词库不变时返回同一实例，words可为null（空词库）
	 */
	public static synchronized SensitivewordFilter getInstance(List<Map<String, Object>> words) {
		// The list is compared by reference, so a new list with the same words rebuilds the tree,
		// while adding to the same list does not.
		if (instance == null || instanceWords != words) {
			instance = new SensitivewordFilter(words);
			instanceWords = words;
		}
		return instance;
	}

	/**
	 * 词库树
	 */
	@SuppressWarnings("rawtypes")
	public Map getSensitiveWordMap() {
		return sensitiveWordMap;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initSensitiveWordMap(List<Map<String, Object>> words) {
		// Starts from a fresh root each time; null words leave it empty, so every check returns 0
		// and text passes through unchanged.
		sensitiveWordMap = new HashMap();
		if (words == null) {
			return;
		}
		for (Map<String, Object> item : words) {
			if (item == null || item.get(WORD_KEY) == null) {
				continue;
			}
			// Trimmed so surrounding spaces do not become part of the word; entries that are blank
			// after trimming are skipped.
			String word = item.get(WORD_KEY).toString().trim();
			if (word.length() == 0) {
				continue;
			}
			// Words sharing a prefix share nodes: "ab" and "abc" give root → a (isEnd "0") → b
			// (isEnd "1") → c (isEnd "1").
			Map nowMap = sensitiveWordMap;
			for (int i = 0; i < word.length(); i++) {
				Character keyChar = word.charAt(i);
				Map nextMap = (Map) nowMap.get(keyChar);
				if (nextMap == null) {
					nextMap = new HashMap();
					// New nodes start at "0" so that a mere prefix of a longer word is not a
					// match; the String key "isEnd" cannot clash with the Character keys.
					nextMap.put(IS_END, "0");
					nowMap.put(keyChar, nextMap);
				}
				nowMap = nextMap;
				if (i == word.length() - 1) {
					// Only the last node is marked, and marks are never reset, so a shorter word
					// that ends inside a longer one stays a match, like "ab" above.
					nowMap.put(IS_END, "1");
				}
			}
		}
	}

	/**
	 * 文字中的敏感词
	 */
	public Set<String> getSensitiveWord(String txt, int matchType) {
		Set<String> sensitiveWordList = new HashSet<String>();
		if (txt == null) {
			return sensitiveWordList;
		}
		for (int i = 0; i < txt.length(); i++) {
			int length = checkSensitiveWord(txt, i, matchType);
			if (length > 0) {
				sensitiveWordList.add(txt.substring(i, i + length));
				// Jumps past the match; together with the loop's i++, the scan resumes right after
				// it. The Set drops repeats of the same word.
				i = i + length - 1;
			}
		}
		return sensitiveWordList;
	}

	/**
	 * 把敏感词的每个字符替换为replaceChar
	 */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		if (txt == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			int length = checkSensitiveWord(txt, i, matchType);
			if (length > 0) {
				// replaceChar is appended once per matched character, so a two-character
				// replaceChar doubles the length of that part.
				for (int j = 0; j < length; j++) {
					result.append(replaceChar);
				}
				i = i + length - 1;
			} else {
				result.append(txt.charAt(i));
			}
		}
		return result.toString();
	}

	/**
	 * 从beginIndex开始的敏感词长度，不是敏感词时为0
	 */
	@SuppressWarnings("rawtypes")
	private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
		// matchFlag counts the characters walked, and wordLength records that count only at an end
		// mark. With "ab" and "abc" and the text "abcd" from 0, minimum match returns 2 and
		// maximum returns 3. With only "abc" and the text "abx", the walk stops at x before any
		// end mark and returns 0.
		int matchFlag = 0;
		int wordLength = 0;
		Map nowMap = sensitiveWordMap;
		for (int i = beginIndex; i < txt.length(); i++) {
			nowMap = (Map) nowMap.get(txt.charAt(i));
			if (nowMap == null) {
				break;
			}
			matchFlag++;
			if ("1".equals(nowMap.get(IS_END))) {
				wordLength = matchFlag;
				if (MIN_MATCH_TYPE == matchType) {
					break;
				}
			}
		}
		return wordLength;
	}
}
