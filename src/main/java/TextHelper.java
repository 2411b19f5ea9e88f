// Prepares the texts of the chat for display; the mode is the applet's theme:
// 0 and 1 show plain text, 2 shows text that may carry HTML
class TextHelper {

    // a line of chat text as the theme shows it
    public static String formatText(String text, int mode) {
        // null gives an empty string in every mode.
        if (text == null) return "";
        if (mode == 2) return formatHtml(text);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // In modes 0 and 1, control characters below space become spaces.
            out.append(c < ' ' ? ' ' : c);
        }
        return out.toString();
    }

    // drops HTML tags and turns the character entities into their characters
    public static String formatHtml(String text) {
        StringBuffer out = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end;
            // A tag runs from '<' to the next '>'; a '<' with no later '>' is kept as text.
            if (c == '<' && (end = text.indexOf('>', i)) != -1) {
                i = end + 1;
                continue;
            }
            // An entity counts only if its ';' lies within 8 characters of the '&'. Numeric
            // entities are decimal only, so "&#65;" gives 'A'. Unknown names are kept as text.
            if (c == '&' && (end = text.indexOf(';', i)) != -1 && end - i <= 8) {
                String entity = text.substring(i + 1, end);
                int decoded = -1;
                if (entity.equals("lt")) decoded = '<';
                else if (entity.equals("gt")) decoded = '>';
                else if (entity.equals("amp")) decoded = '&';
                else if (entity.equals("quot")) decoded = '"';
                else if (entity.equals("nbsp")) decoded = ' ';
                else if (entity.startsWith("#")) {
                    try {
                        decoded = Integer.parseInt(entity.substring(1));
                    } catch (NumberFormatException e) {
                    }
                }
                if (decoded != -1) {
                    out.append((char) decoded);
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    // a label of the status panel; null shows as empty
    public static String localize(String text, int mode) {
        return formatText(text, mode);
    }
}
