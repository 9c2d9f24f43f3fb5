/*
 * Splits a string into tokens at one or several delimiter characters, keeping the current token
 * and its start and end bounds as cursor state. seek or firstToken positions the cursor on a
 * token. nextToken steps past the delimiter at end to the next token; once the text is used up it
 * returns null and sets exhausted. Adjacent or trailing delimiters produce empty tokens.
 */
package org.dallator.remote.config.langtag;

class Tokenizer {

    private char delimiter;
    private String delimiters;
    private int start;
    private int end;
    private String token;
    private boolean exhausted;
    private String text;

    public Tokenizer(String text, String delimiters) {
        this.text = text;
        // A single delimiter is kept in delimiter while delimiters stays null, which selects the
        // one-character scan in indexOfDelimiter.
        if (delimiters.length() == 1) {
            this.delimiter = delimiters.charAt(0);
        } else {
            this.delimiters = delimiters;
        }
        seek(0);
    }

    private int indexOfDelimiter(int pos) {
        int current = pos;
        int len = text.length();

        // traverse
        if (delimiters == null) {
            // optimized just one delimiter case
            for (; current < len; current++) {
                char ch = text.charAt(current);
                if (ch == delimiter) {
                    return current;
                }
            }
        } else {
            // multiple delimiters
            int dlen = delimiters.length();
            for (; current < len; current++) {
                char ch = text.charAt(current);
                for (int n = 0; n < dlen; n++) {
                    char d = delimiters.charAt(n);
                    if (ch == d) {
                        return current;
                    }
                }
            }
        }
        // When no delimiter is found, returning len makes the token run to the end of the text.
        return len;
    }

    public String getToken() {
        return token;
    }

    public Tokenizer seek(int pos) {
        // A pos equal to the length is allowed and gives an empty token.
        if (pos > text.length()) {
            throw new IndexOutOfBoundsException();
        }
        start = pos;
        end = indexOfDelimiter(start);
        token = text.substring(start, end);
        exhausted = false;
        return this;
    }

    public Tokenizer setText(String text) {
        this.text = text;
        seek(0);
        return this;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String firstToken() {
        seek(0);
        return token;
    }

    public boolean hasMore() {
        return end < text.length();
    }

    public boolean isExhausted() {
        return exhausted;
    }

    public String nextToken() {
        if (hasMore()) {
            // With "en-US" and "-", seek(0) gives token "en" and end 2; this step gives start 3,
            // end 5 and "US". The next call sees end 5 equal to the length and returns null.
            start = end + 1;
            end = indexOfDelimiter(start);
            token = text.substring(start, end);
        } else {
            start = end;
            token = null;
            exhausted = true;
        }
        return token;
    }

}
