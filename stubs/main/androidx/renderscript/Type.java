// Stand-in for androidx.renderscript (not on any Maven registry): the Type members the app calls.
package androidx.renderscript;

public class Type {
    private final Element element;

    Type(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
