/*
 * Reformats a SQL string for log output. tokenize splits it into words, quoted literals, comments
 * and symbols, dropping whitespace. format walks those tokens once: it starts new lines before
 * clause keywords, AND/OR and joins, and indents parenthesised subqueries. A stack of parenthesis
 * kinds pairs each ")" with its "(", so only subquery parentheses change the depth. prevClause and
 * nextWord look backward and forward in the token list to decide breaks after select-list commas
 * and before two-word clauses.
 */
package mirito.framework.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQL 로그 출력용 정렬기: 주요 절(SELECT, FROM, WHERE, AND ...) 앞에서 줄을 바꾸고
 * 괄호 안의 서브쿼리를 들여쓴다. 문자열 리터럴과 주석은 그대로 둔다.
 */
public class SQLFormatter {

	/**
	 * One indentation level; indent appends it depth times.
	 */
	private static final String INDENT = "    ";

	/** 앞에서 줄을 바꾸는 절 */
	private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList("select", "from", "where", "set",
			"values", "having", "union", "intersect", "minus", "except", "insert", "update", "delete", "merge",
			"with", "limit", "offset", "into", "using", "when", "else", "start", "connect"));

	/** 두 단어로 된 절의 첫 단어 (group by, order by ...) */
	private static final Set<String> CLAUSE_HEADS = new HashSet<String>(Arrays.asList("group", "order", "partition"));

	/** 앞에서 줄을 바꾸고 한 단 더 들여쓰는 논리 연산자/조인 */
	private static final Set<String> LOGICAL = new HashSet<String>(Arrays.asList("and", "or"));

	/**
	 * A join word breaks the line only when the previous word is not also a join word, so "LEFT
	 * OUTER JOIN" stays on one line.
	 */
	private static final Set<String> JOINS = new HashSet<String>(Arrays.asList("join", "inner", "left", "right",
			"full", "cross", "outer", "natural", "on"));

	/**
	 * SQL 을 정렬한다
	 * @param sql
	 * @return 정렬된 SQL (앞에 줄바꿈 하나)
	 */
	public String format(String sql) {
		// Null gives an empty string rather than the leading newline that every other result
		// starts with.
		if (sql == null) {
			return "";
		}
		List<String> tokens = tokenize(sql);
		StringBuilder out = new StringBuilder("\n");
		int depth = 0;
		// Each "(" pushes 1 when the next word is select and 0 otherwise; the matching ")" pops it
		// to decide whether depth drops.
		List<Integer> parenStack = new ArrayList<Integer>(); // 1 이면 서브쿼리 괄호
		// True while a break and indentation have just been written, so the next token gets
		// neither another break nor a space.
		boolean newLine = true;
		String prevLower = "";
		for (int i = 0; i < tokens.size(); i++) {
			String tok = tokens.get(i);
			String lower = tok.toLowerCase();
			// Blank tokens are skipped and do not update prevLower.
			if (tok.trim().length() == 0) {
				continue;
			}
			boolean breakBefore = false;
			int extra = 0;
			// "into" right after "insert" stays on the same line, so "INSERT INTO t" is one line
			// while "SELECT a INTO x" breaks before INTO.
			if (CLAUSES.contains(lower) && !(lower.equals("into") && prevLower.equals("insert"))) {
				breakBefore = true;
			} else if (CLAUSE_HEADS.contains(lower) && i + 1 < tokens.size() && nextWord(tokens, i).equals("by")) {
				breakBefore = true;
			} else if (LOGICAL.contains(lower)) {
				breakBefore = true;
				// AND/OR go one level deeper than the current depth, e.g. at depth 0 "WHERE a=1
				// AND b=2" puts "AND b=2" on its own line after four spaces.
				extra = 1;
			} else if (JOINS.contains(lower) && !JOINS.contains(prevLower)) {
				breakBefore = true;
				extra = lower.equals("on") ? 1 : 0;
			}
			if (lower.equals(")")) {
				// A ")" with an empty stack counts as a plain parenthesis. A subquery close moves
				// back one level and puts ")" on its own line at the outer indentation.
				int sub = parenStack.isEmpty() ? 0 : parenStack.remove(parenStack.size() - 1);
				if (sub == 1) {
					depth = Math.max(0, depth - 1);
					newLine(out, depth);
					newLine = false;
				}
				out.append(')');
				prevLower = lower;
				// Skips the spacing logic, so ")" attaches directly to the previous token.
				continue;
			}
			if (breakBefore && !newLine) {
				newLine(out, depth + extra);
			} else if (!newLine && needSpace(out, tok)) {
				out.append(' ');
			} else if (newLine && out.charAt(out.length() - 1) == '\n') {
				indent(out, depth + extra);
			}
			out.append(tok);
			newLine = false;
			if (lower.equals("(")) {
				boolean sub = nextWord(tokens, i).equals("select");
				parenStack.add(sub ? 1 : 0);
				// A subquery opens one level deeper on a fresh line, so its SELECT starts indented
				// under the "(".
				if (sub) {
					depth++;
					newLine(out, depth);
					newLine = true;
				}
			} else if (lower.equals(",") && depth == 0 && isSelectList(prevClause(tokens, i))) {
				newLine(out, depth + 1);
				newLine = true;
			}
			// A "--" comment runs to the end of its line, so a break must follow or the next token
			// would read as part of the comment.
			if (tok.startsWith("--")) {
				newLine(out, depth);
				newLine = true;
			}
			prevLower = lower;
		}
		return out.toString();
	}

	private static boolean isSelectList(String clause) {
		return "select".equals(clause);
	}

	/** i 앞에서 가장 가까운 절 키워드 (같은 괄호 깊이) */
	private static String prevClause(List<String> tokens, int i) {
		// Counts ")" seen while scanning backward so nested groups are skipped. An unmatched "("
		// marks the start of the enclosing group.
		int level = 0;
		for (int j = i - 1; j >= 0; j--) {
			String t = tokens.get(j).toLowerCase();
			if (t.equals(")")) {
				level++;
			} else if (t.equals("(")) {
				if (level == 0) {
					return "";
				}
				level--;
			} else if (level == 0 && (CLAUSES.contains(t) || CLAUSE_HEADS.contains(t))) {
				return t;
			}
		}
		return "";
	}

	/**
	 * Returns the next non-blank token in lowercase, or "" at the end of the list.
	 */
	private static String nextWord(List<String> tokens, int i) {
		for (int j = i + 1; j < tokens.size(); j++) {
			String t = tokens.get(j).trim();
			if (t.length() > 0) {
				return t.toLowerCase();
			}
		}
		return "";
	}

	private static boolean needSpace(StringBuilder out, String tok) {
		char last = out.charAt(out.length() - 1);
		// No space after "(", a space, a newline or ".", and none before ",", ")", "." or ";", so
		// "t . col" becomes "t.col".
		if (last == '(' || last == ' ' || last == '\n' || last == '.') {
			return false;
		}
		return !(tok.equals(",") || tok.equals(")") || tok.equals(".") || tok.equals(";"));
	}

	private static void newLine(StringBuilder out, int depth) {
		// Trailing spaces are trimmed and a newline is added only if absent, so lines never end in
		// blanks or double up.
		while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
			out.setLength(out.length() - 1);
		}
		if (out.length() == 0 || out.charAt(out.length() - 1) != '\n') {
			out.append('\n');
		}
		indent(out, depth);
	}

	private static void indent(StringBuilder out, int depth) {
		for (int i = 0; i < depth; i++) {
			out.append(INDENT);
		}
	}

	/** 단어, 문자열 리터럴, 주석, 기호로 나눈다 (공백은 버린다) */
	private static List<String> tokenize(String sql) {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'' || c == '"' || c == '`') {
				int j = i + 1;
				while (j < n) {
					if (sql.charAt(j) == c) {
						if (j + 1 < n && sql.charAt(j + 1) == c) {
							j += 2;
							continue;
						}
						break;
					}
					if (sql.charAt(j) == '\\' && c == '\'') {
						j++;
					}
					j++;
				}
				j = Math.min(j + 1, n);
				tokens.add(sql.substring(i, j));
				i = j;
			} else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				// A line comment ends before its newline and is trimmed.
				int j = sql.indexOf('\n', i);
				j = j < 0 ? n : j;
				tokens.add(sql.substring(i, j).trim());
				i = j;
			} else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				// An unterminated block comment runs to the end of the input.
				int j = sql.indexOf("*/", i + 2);
				j = j < 0 ? n : j + 2;
				tokens.add(sql.substring(i, j));
				i = j;
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '?' || c == '@' || c == '#' || c == '$'
					|| c == ':') {
				// "?", ":" and similar characters may start a word but only letters, digits, _, @,
				// # and $ continue one, so ":name" is one token and "?" stands alone.
				int j = i + 1;
				while (j < n) {
					char d = sql.charAt(j);
					if (Character.isLetterOrDigit(d) || d == '_' || d == '@' || d == '#' || d == '$') {
						j++;
					} else {
						break;
					}
				}
				tokens.add(sql.substring(i, j));
				i = j;
			} else if (i + 1 < n && "<>!=|".indexOf(c) >= 0 && "=>|".indexOf(sql.charAt(i + 1)) >= 0) {
				tokens.add(sql.substring(i, i + 2));
				i += 2;
			} else {
				tokens.add(String.valueOf(c));
				i++;
			}
		}
		return tokens;
	}
}
