/*
 * Line-breaking helper for drawing justified text with a Paint, with optional hyphenation. wrap
 * scans the text break by break, measuring each candidate span, and ends a line on overflow, at a
 * newline, or at a hyphen point found by the Hyphenator. Each finished line goes through
 * getLineData, which packs the line's words, per-word advance offsets, hyphen flag and paint into
 * an Object[4]. The Hyphenator maps letters to classes and inserts breaks where pattern rules
 * match.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {
	
	private static final Hyphenator mHyphenator = new Hyphenator();
	
	/**
	 * Returns {words, offsets, Boolean hyphenated, paint}, where offsets[j] is how far to advance
	 * after drawing word j. For example, at width 300 with non-last words of widths 100 and 80,
	 * the gap is (300-180)/1 = 120, giving offsets {220, 200}; last lines use one space width as
	 * the gap instead.
	 */
	private static Object[] getLineData(String line, Paint p, int width, boolean isLastLine, boolean isHyphenated, List<String> words) {
		line.trim();
		
		int[] alignOffset;

		Object[] lineData = new Object[4];
		lineData[3] = p;
		lineData[2] = new Boolean(isHyphenated);

		lineData[0]= words;
		int wc = words.size();
		if (wc > 1) {
			int wordsWidth = 0;
			for(int j = wc; --j >= 0; ) wordsWidth += (int)p.measureText(words.get(j));

			int space = isLastLine ? (int)p.measureText(" ") : (width - wordsWidth) / (wc - 1);

			alignOffset = new int[wc];
			for(int j = wc; --j >= 0; ) {
				int len = (int)p.measureText(words.get(j));
				alignOffset[j] = len + space;
			}
		} else {
			int len = (int)p.measureText(words.get(0));
			// A lone word on a non-last line gets the leftover width (300-100 = 200); on a last
			// line it gets 0.
			alignOffset = new int[] { isLastLine ? 0 : width - len };
		}

		lineData[1] = alignOffset;
		return lineData;
	}
	
	/**
	 * Returns the index of the first space or hyphen at or after start, or -1 if there is none;
	 * hyphens count as breaks so compound words can wrap at their dash.
	 */
	public static int searchSpace(String text, int start) {
		int rtn = -1;
		int idx;
		for (idx=start;idx<text.length();idx++) {
			char c = text.charAt(idx);
			if (c == ' ' || c == '-') {rtn = idx; break;}
		}
		return rtn;
	}

	/**
	 * Empty tokens are dropped, so "a  b " gives [a, b] and null gives an empty list; the extra
	 * pass at i == len acts as a separator that flushes the last token.
	 */
	public static final List<String> split(String data, char separator) {
		List<String> list = new ArrayList<String>();
		
		StringBuffer buffer = new StringBuffer();
		int len = data == null? 0 : data.length();
		for (int i=0;i<=len;i++) {
			char nextChar;
			if (i < len) nextChar = data.charAt(i);
			else nextChar = separator;
			
			if (nextChar == separator) {
				if (buffer.length() > 0) {
					list.add(buffer.toString());
					buffer.setLength(0);
				}
			} else {
				buffer.append(nextChar);
			}
		}
		
		
		return list;
	}

	/**
	 * Splits string into words, and "wraps" the words to fit in desired width.
	 */
	public static List<Object[]> wrap(String text, Paint paint, int width, boolean forceHyphenation) {
		List<Object[]> wrappedLines = new ArrayList<Object[]>();

		// Null text, a null paint or a width of 0 or less returns an empty list.
		if (text == null || paint == null || width <= 0) return wrappedLines;
		
		int length = text.length();
		// Empty text produces exactly one last line holding a single space; the loop below then
		// stops at once, because lastEnd -1 equals length-1, and its empty substring is skipped.
		if (length == 0) {
			List<String> array = new ArrayList<String>();
			array.add(" ");
			wrappedLines.add(getLineData(text, paint, 0, true, false, array));
		}

		boolean lineHyphenated = false;
		int lineStart = 0;
		// Index of the last character consumed into the current line; -1 means nothing has been
		// consumed yet.
		int lastEnd = -1;
		int sublen = 0;
		boolean endOfLine = false;

		boolean canSearch = true;
		while (canSearch) {

			String line = "";
			endOfLine = false;
			while (true) {
				
				// All text is consumed, so this line is flagged as last, which gives it natural
				// spacing instead of being stretched.
				if (lastEnd == text.length() - 1) {
					canSearch = false;
					endOfLine = true;
					lineHyphenated = false;
					break;
				}
				
				int startSpace = lastEnd + 1;
				int endSpace = searchSpace(text, startSpace);
				int nlPos = text.indexOf('\n', startSpace);
				if (nlPos == -1) nlPos = text.length() - 1;
				
				if (endSpace == -1) endSpace = text.length() - 1;
				// Width from the line start up to, but not including, the next break character.
				sublen = (int) paint.measureText(text, lineStart, endSpace);
				
				// Once the line holds a word and still fits, a newline before the next break ends
				// the line there, marked as last so it is not stretched.
				if (lastEnd > lineStart && sublen < width) {
					if (nlPos < endSpace) endOfLine = true; else endOfLine = false;
					if (endOfLine) {
						lastEnd = nlPos;
						break;
					}
				}

				// The next word overflows a line that already has content: the code tries to split
				// that word, and otherwise breaks the line before it.
				if (sublen > width && lastEnd > lineStart) {
					
					if (forceHyphenation) {
						
						// newMax is the width left after the words already on the line.
						int newMax = width - (int) paint.measureText(text, lineStart, lastEnd);
						List<String> hparts = mHyphenator.hyphenateWord(text.substring(startSpace, endSpace));
						int partsCount = hparts.size();
						StringBuffer buffer = new StringBuffer();
						int minus = (int) paint.measureText("-");
						// number of leading parts that fit; stays 0 when all parts fit
						int breakIndex = 0;
						for (int i=0;i<partsCount;i++) {
							
							buffer.append(hparts.get(i));
							String word = buffer.toString();
							
							// Each growing prefix is measured together with the width of the
							// trailing hyphen.
							int len = (int) paint.measureText(word) + minus;
							if (len > newMax) {
								breakIndex = i;
								break;
							}
						}
						// breakIndex 0 means either that no prefix fits or that the whole word
						// fits, and neither case splits the word. For parts [ma, ga, zin] where
						// only "ma-" fits, breakIndex is 1 and lastEnd moves 2 characters past the
						// space.
						if (breakIndex > 0) {
							lineHyphenated = true;
							buffer.setLength(0);
							for (int i=0;i<breakIndex;i++) {
								buffer.append(hparts.get(i));
							}
							lastEnd += buffer.length();
							break;
						}
					}
					
					lineHyphenated = false;
					break;
				}
				// The word fits, so the line extends through its break character and scanning
				// continues.
				lastEnd = endSpace;
			}

			// The substring keeps the trailing space or hyphen, which split then discards or keeps
			// inside the last word.
			line = text.substring(lineStart, lastEnd + 1);
			if (lineHyphenated) line = new StringBuffer(line).append('-').toString();
			if (line.length() > 0) {
				List<String> array = split(line, ' ');
				if (array.size() > 0) {
					wrappedLines.add(getLineData(line, paint, width, endOfLine, lineHyphenated, array));
				}
			}

			// The next line starts right after the consumed text, so after a hyphenation it
			// resumes in the middle of the split word.
			lineStart = lastEnd + 1;
		}

		return wrappedLines;
	}
	
	private static class Hyphenator {
		
		/**
		 * Letters й, ь and ъ, marked as "x" in the pattern
		 */
		private String hyphenSigns = "йьъ";

		/**
		 * Vowels, marked as "g" in the pattern
		 */
		private String hyphenVowels = "аеёиоуыэюяaeiouy";
		
		/**
		 * Consonants, marked as "s" in the pattern
		 */
		private String hyphenConsonants = "бвгджзклмнпрстфхцчшщbcdfghjklmnpqrstvwxz";
		
		/**
		 * Rules run in list order, so hyphens inserted by earlier rules can prevent later patterns
		 * from matching.
		 */
		private List<HyphenPair> rules = new ArrayList<HyphenPair>();
		
		private class HyphenPair {
			public String pattern;
			public int position;
			
			public HyphenPair(String pattern, int position) {
				this.pattern = pattern;
				this.position = position;
			}
		}
		
		public Hyphenator() {
			// Patterns use the classes x, g and s, and position is the offset inside the match
			// where the hyphen goes; for example, "sgsg" at position 2 breaks between the two
			// consonant-vowel pairs.
			rules.add(new HyphenPair("xgg",1));
			rules.add(new HyphenPair("xgs",1));
			rules.add(new HyphenPair("xsg",1));
			rules.add(new HyphenPair("xss",1));
			rules.add(new HyphenPair("gssssg", 3));
			rules.add(new HyphenPair("gsssg", 3));
			rules.add(new HyphenPair("gsssg", 2));
			rules.add(new HyphenPair("sgsg", 2));
			rules.add(new HyphenPair("gssg", 2));
			rules.add(new HyphenPair("sggg", 2));
			rules.add(new HyphenPair("sggs", 2));
			
		}
		
		/**
		 * Trims src and then cuts it at each delim, keeping empty pieces, so "a--b" gives [a, "",
		 * b].
		 */
		private String[] split(String src, String delim) {

			String hyphened = src.trim();
			List<String> parts = new ArrayList<String>();
			int pos = hyphened.indexOf(delim);
			while (pos >= 0) {
				parts.add(hyphened.substring(0, pos));
				hyphened = hyphened.substring(pos + delim.length());

				pos = hyphened.indexOf(delim);
			}
			parts.add(hyphened);

			String[] rtn = new String[parts.size()];
			if (parts.size() > 0)
				for (int i = 0; i < parts.size(); i++)
					rtn[i] = parts.get(i);
			return rtn;
		}
		
		public List<String> hyphenateWord(String oword) {
			StringBuffer buffer = new StringBuffer();
			
			for (int i=0;i<oword.length();i++) {
				char c = oword.charAt(i);
				if (hyphenSigns.indexOf(c) != -1) {
					buffer.append("x");
				} else if (hyphenVowels.indexOf(c) != -1) {
					buffer.append("g");
				} else if (hyphenConsonants.indexOf(c) != -1) {
					buffer.append("s");
				} else {
					// Characters outside the three classes, such as uppercase letters, digits and
					// punctuation, are copied unchanged and match no pattern.
					buffer.append(c);
				}
			}
			
			String word = buffer.toString();
			String originalWord = oword;
			for (int i=0;i<rules.size();i++) {
				HyphenPair rule = rules.get(i);
				int index = word.indexOf(rule.pattern);
				while (index != -1) {
					int hyphenPos = index + rule.position;
					// The hyphen is inserted at the same index in both strings, which keeps them
					// aligned. It also breaks that occurrence of the pattern, so the next indexOf
					// finds a fresh one; for example, "sgsg" becomes "sg-sg" and then stops
					// matching.
					word = word.substring(0, hyphenPos) + "-" + word.substring(hyphenPos);
					originalWord = originalWord.substring(0, hyphenPos) + "-" + originalWord.substring(hyphenPos);
					index = word.indexOf(rule.pattern);
				}
			}
			
			String[] parts = split(originalWord, "-");
			List<String> rtn = new ArrayList<String>(parts.length);
			for (int i=0;i<parts.length;i++) {
				rtn.add(parts[i]);
			}
			
			return rtn;
		}
	}

}
