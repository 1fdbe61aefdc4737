// Stand-in for Brigadier's BuiltInExceptions: the standard reader, range and dispatcher errors.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String m) { return new SimpleCommandExceptionType(new LiteralMessage(m)); }
    private static DynamicCommandExceptionType dyn(String before, String after) {
        return new DynamicCommandExceptionType(a -> new LiteralMessage(before + a + after));
    }
    private static Dynamic2CommandExceptionType range(String kind, String dir) {
        return new Dynamic2CommandExceptionType((found, limit) -> new LiteralMessage(kind + " must not be " + dir + " than " + limit + ", found " + found));
    }

    /**
     * The float and long range kinds are built, but unlike Brigadier there are no floatTooLow,
     * floatTooHigh, longTooLow or longTooHigh getters, and this stub has no
     * dispatcherParseException.
     */
    private static final Dynamic2CommandExceptionType DOUBLE_LOW = range("Double", "less"), DOUBLE_HIGH = range("Double", "more"),
            FLOAT_LOW = range("Float", "less"), FLOAT_HIGH = range("Float", "more"), INT_LOW = range("Integer", "less"),
            INT_HIGH = range("Integer", "more"), LONG_LOW = range("Long", "less"), LONG_HIGH = range("Long", "more");
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = dyn("Expected literal ", "");
    private static final SimpleCommandExceptionType EXPECTED_START_QUOTE = simple("Expected quote to start a string"),
            EXPECTED_END_QUOTE = simple("Unclosed quoted string"), EXPECTED_BOOL = simple("Expected bool"),
            EXPECTED_INT = simple("Expected integer"), EXPECTED_LONG = simple("Expected long"),
            EXPECTED_DOUBLE = simple("Expected double"), EXPECTED_FLOAT = simple("Expected float"),
            UNKNOWN_COMMAND = simple("Unknown or incomplete command"), UNKNOWN_ARGUMENT = simple("Incorrect argument for command"),
            EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");
    private static final DynamicCommandExceptionType INVALID_ESCAPE = dyn("Invalid escape sequence '\\", "' in quoted string"),
            INVALID_BOOL = dyn("Invalid bool, expected true or false but found '", "'"), INVALID_INT = dyn("Invalid integer '", "'"),
            INVALID_LONG = dyn("Invalid long '", "'"), INVALID_DOUBLE = dyn("Invalid double '", "'"),
            INVALID_FLOAT = dyn("Invalid float '", "'"), EXPECTED_SYMBOL = dyn("Expected '", "'");

    public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLE_LOW; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLE_HIGH; }
    public Dynamic2CommandExceptionType integerTooLow() { return INT_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INT_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return EXPECTED_START_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return EXPECTED_END_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return INVALID_ESCAPE; }
    public DynamicCommandExceptionType readerInvalidBool() { return INVALID_BOOL; }
    public SimpleCommandExceptionType readerExpectedBool() { return EXPECTED_BOOL; }
    public DynamicCommandExceptionType readerInvalidInt() { return INVALID_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return EXPECTED_INT; }
    public DynamicCommandExceptionType readerInvalidLong() { return INVALID_LONG; }
    public SimpleCommandExceptionType readerExpectedLong() { return EXPECTED_LONG; }
    public DynamicCommandExceptionType readerInvalidDouble() { return INVALID_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedDouble() { return EXPECTED_DOUBLE; }
    public DynamicCommandExceptionType readerInvalidFloat() { return INVALID_FLOAT; }
    public SimpleCommandExceptionType readerExpectedFloat() { return EXPECTED_FLOAT; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return EXPECTED_SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return EXPECTED_SEPARATOR; }
}
