// Stand-in for the Mapbox Maps SDK for Android, a native map renderer that can't run here:
// a style expression, kept as its tree of operator and arguments. toArray gives it in the JSON array
// form that a renderer reads.
package com.mapbox.mapboxsdk.style.expressions;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class Expression {
    private final String operator;
    private final Expression[] arguments;

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** The expression as a renderer reads it: operator first, then the arguments (literals as their values). */
    public Object[] toArray() {
        Object[] array = new Object[arguments.length + 1];
        array[0] = operator;
        for (int i = 0; i < arguments.length; i++)
            array[i + 1] = arguments[i] instanceof ExpressionLiteral
                    ? ((ExpressionLiteral) arguments[i]).toValue() : arguments[i].toArray();
        return array;
    }

    /** A constant: a String, Number, Boolean or array. */
    private static class ExpressionLiteral extends Expression {
        private final Object literal;

        ExpressionLiteral(Object literal) {
            super("literal");
            this.literal = literal;
        }

        @Override
        public Object[] toArray() {
            return new Object[]{"literal", literal};
        }

        /** The value in an argument's place: arrays stay wrapped, as a bare array would read as an expression. */
        Object toValue() {
            return literal != null && literal.getClass().isArray() ? toArray() : literal;
        }
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Expression... arguments) {
            super(operator, arguments);
        }
    }

    /** An input and output pair of a step or interpolate curve. */
    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }

    /** A piece of formatted text. */
    public static class FormatEntry {
        private final Expression text;

        FormatEntry(Expression text) {
            this.text = text;
        }
    }

    // data

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression get(String key, Expression object) {
        return new Expression("get", literal(key), object);
    }

    public static Expression has(String key) {
        return new Expression("has", literal(key));
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    // values

    public static Expression literal(String value) {
        return new ExpressionLiteral(value);
    }

    public static Expression literal(Number value) {
        return new ExpressionLiteral(value);
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression color(int color) {
        return new Expression("rgba", literal(Color.red(color)), literal(Color.green(color)),
                literal(Color.blue(color)), literal(Color.alpha(color) / 255f));
    }

    // decisions

    public static Expression eq(Expression left, Expression right) {
        return new Expression("==", left, right);
    }

    public static Expression neq(Expression left, Expression right) {
        return new Expression("!=", left, right);
    }

    public static Expression all(Expression... conditions) {
        return new Expression("all", conditions);
    }

    public static Expression any(Expression... conditions) {
        return new Expression("any", conditions);
    }

    public static Expression not(Expression condition) {
        return new Expression("!", condition);
    }

    public static Expression in(Expression needle, Expression haystack) {
        return new Expression("in", needle, haystack);
    }

    public static Expression match(Expression... input) {
        return new Expression("match", input);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", input);
    }

    // curves

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("step", join(new Expression[]{input, defaultOutput}, stops));
    }

    public static Expression step(Expression input, Number defaultOutput, Stop... stops) {
        return step(input, literal(defaultOutput), stops);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", join(new Expression[]{interpolation, number}, stops));
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", literal(base));
    }

    public static Interpolator cubicBezier(Number x1, Number y1, Number x2, Number y2) {
        return new Interpolator("cubic-bezier", literal(x1), literal(y1), literal(x2), literal(y2));
    }

    private static Expression[] join(Expression[] head, Stop[] stops) {
        List<Expression> all = new ArrayList<>(List.of(head));
        for (Stop stop : stops) {
            all.add(stop.input instanceof Expression ? (Expression) stop.input : literal(stop.input));
            all.add(stop.output instanceof Expression ? (Expression) stop.output : literal(stop.output));
        }
        return all.toArray(new Expression[0]);
    }

    // text

    public static Expression format(FormatEntry... entries) {
        Expression[] texts = new Expression[entries.length];
        for (int i = 0; i < entries.length; i++)
            texts[i] = entries[i].text;
        return new Expression("format", texts);
    }

    public static FormatEntry formatEntry(Expression text) {
        return new FormatEntry(text);
    }

    public static FormatEntry formatEntry(String text) {
        return new FormatEntry(literal(text));
    }

    /** Reads an expression from its JSON array form. */
    public static final class Converter {
        private Converter() {
        }

        public static Expression convert(String json) {
            return convert(JsonParser.parseString(json));
        }

        private static Expression convert(JsonElement json) {
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                if (array.size() > 0 && array.get(0).isJsonPrimitive() && array.get(0).getAsJsonPrimitive().isString()) {
                    String operator = array.get(0).getAsString();
                    if (operator.equals("literal"))
                        return literal(toValue(array.get(1)));
                    Expression[] arguments = new Expression[array.size() - 1];
                    for (int i = 1; i < array.size(); i++)
                        arguments[i - 1] = convert(array.get(i));
                    return new Expression(operator, arguments);
                }
            }
            return literal(toValue(json));
        }

        private static Object toValue(JsonElement json) {
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                Object[] values = new Object[array.size()];
                for (int i = 0; i < values.length; i++)
                    values[i] = toValue(array.get(i));
                return values;
            }
            if (!json.isJsonPrimitive())
                return json.toString();
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            return primitive.isNumber() ? (Object) primitive.getAsDouble()
                    : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
    }
}
