// Stand-in of the host platform: a query condition; the store turns it into parameterised SQL.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(\\?|'[^']*'|\"[^\"]*\"|-?\\d+(?:\\.\\d+)?|<>|!=|>=|<=|=|>|<|[\\w.]+)");

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** A template like "a = ? and b != 'x' or c in ?"; placeholders take the params in order. */
    public static QFilter of(String template, Object... params) {
        Matcher m = TOKEN.matcher(template);
        List<String> tokens = new ArrayList<>();
        while (m.find()) {
            tokens.add(m.group(1));
        }
        QFilter first = null;
        String join = null;
        int p = 0;
        for (int i = 0; i + 2 < tokens.size(); i += 4) {
            String raw = tokens.get(i + 2);
            Object value;
            if ("?".equals(raw)) {
                value = params[p++];
            } else if (raw.startsWith("'") || raw.startsWith("\"")) {
                value = raw.substring(1, raw.length() - 1);
            } else if (raw.contains(".")) {
                value = new java.math.BigDecimal(raw);
            } else {
                value = Long.valueOf(raw);
            }
            QFilter f = new QFilter(tokens.get(i), tokens.get(i + 1), value);
            if (first == null) {
                first = f;
            } else if ("or".equalsIgnoreCase(join)) {
                first.or(f);
            } else {
                first.and(f);
            }
            join = i + 3 < tokens.size() ? tokens.get(i + 3) : null;
        }
        return first;
    }

    public QFilter and(QFilter other) {
        nests.add(new QFilterNest("and", other));
        return this;
    }

    public QFilter or(QFilter other) {
        nests.add(new QFilterNest("or", other));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests(boolean deep) {
        return nests;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(n -> s.append(' ').append(n.op).append(" (").append(n.filter).append(')'));
        return s.toString();
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        /** "and" or "or". */
        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
