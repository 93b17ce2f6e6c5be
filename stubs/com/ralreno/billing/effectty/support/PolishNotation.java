/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * the filter language of where_info. Infix: $n is field n of the line, #n the request's n-th
 * condition, any other token a literal; == != > >= < <= compare as numbers when both sides are
 * numbers, else as text; && binds tighter than ||; parentheses group. A comparison with a #n that
 * the request lacks holds.
 */
package com.ralreno.billing.effectty.support;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class PolishNotation {
    private static final List<String> OPERATORS = Arrays.asList("||", "&&", "==", "!=", ">=", "<=", ">", "<");
    private static final String OPERATOR_CHARS = "|&=!<>()";
    private static final Object ANY = new Object();

    /** The postfix form of infix, its tokens separated by spaces. */
    public String trans(String infix) {
        StringBuilder out = new StringBuilder();
        Deque<String> ops = new ArrayDeque<String>();
        for (String token : tokenize(infix)) {
            if (token.equals("(")) {
                ops.push(token);
            } else if (token.equals(")")) {
                while (!ops.peek().equals("(")) {
                    out.append(ops.pop()).append(' ');
                }
                ops.pop();
            } else if (OPERATORS.contains(token)) {
                while (!ops.isEmpty() && priority(ops.peek()) >= priority(token)) {
                    out.append(ops.pop()).append(' ');
                }
                ops.push(token);
            } else {
                out.append(token).append(' ');
            }
        }
        while (!ops.isEmpty()) {
            out.append(ops.pop()).append(' ');
        }
        return out.toString().trim();
    }

    /** The tokens of a postfix form. */
    public List<String> parse(String postfix) {
        List<String> tokens = new ArrayList<String>();
        for (String token : postfix.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    public boolean match(String[] line, List<String> request, List<String> tokens) {
        return match(Arrays.asList(line), request, tokens);
    }

    public boolean match(List<String> line, List<String> request, List<String> tokens) {
        Deque<Object> stack = new ArrayDeque<Object>();
        for (String token : tokens) {
            if (token.equals("&&") || token.equals("||")) {
                boolean right = (Boolean) stack.pop();
                boolean left = (Boolean) stack.pop();
                stack.push(token.equals("&&") ? left && right : left || right);
            } else if (OPERATORS.contains(token)) {
                Object right = stack.pop();
                Object left = stack.pop();
                stack.push(left == ANY || right == ANY || compare((String) left, token, (String) right));
            } else {
                stack.push(operand(token, line, request));
            }
        }
        return (Boolean) stack.pop();
    }

    private static Object operand(String token, List<String> line, List<String> request) {
        if (token.length() > 1 && token.charAt(0) == '$') {
            return line.get(Integer.parseInt(token.substring(1)));
        }
        if (token.length() > 1 && token.charAt(0) == '#') {
            int index = Integer.parseInt(token.substring(1));
            boolean asked = request != null && index < request.size() && request.get(index) != null
                    && !request.get(index).isEmpty();
            return asked ? request.get(index) : ANY;
        }
        return token;
    }

    private static boolean compare(String left, String op, String right) {
        int comp;
        try {
            comp = new BigDecimal(left).compareTo(new BigDecimal(right));
        } catch (NumberFormatException e) {
            comp = left.compareTo(right);
        }
        switch (op) {
            case "==": return comp == 0;
            case "!=": return comp != 0;
            case ">": return comp > 0;
            case ">=": return comp >= 0;
            case "<": return comp < 0;
            default: return comp <= 0;
        }
    }

    private static int priority(String op) {
        if (op.equals("||")) {
            return 1;
        }
        if (op.equals("&&")) {
            return 2;
        }
        return OPERATORS.contains(op) ? 3 : 0;
    }

    private static List<String> tokenize(String infix) {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        while (i < infix.length()) {
            char c = infix.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (i + 1 < infix.length() && OPERATORS.contains(infix.substring(i, i + 2))) {
                tokens.add(infix.substring(i, i + 2));
                i += 2;
            } else if (c == '>' || c == '<') {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                int start = i;
                while (i < infix.length() && !Character.isWhitespace(infix.charAt(i))
                        && OPERATOR_CHARS.indexOf(infix.charAt(i)) < 0) {
                    i++;
                }
                if (i == start) {
                    throw new IllegalArgumentException("bad filter at " + i + ": " + infix);
                }
                tokens.add(infix.substring(start, i));
            }
        }
        return tokens;
    }
}
