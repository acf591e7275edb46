// Stand-in for androidx.renderscript (not on any Maven registry): the Element members the app
// calls. An element is described by its data type and kind; two elements are compatible when both
// match.
package androidx.renderscript;

public class Element {
    private final String dataType;
    private final String dataKind;

    Element(String dataType, String dataKind) {
        this.dataType = dataType;
        this.dataKind = dataKind;
    }

    public boolean isCompatible(Element e) {
        return this == e || (dataType.equals(e.dataType) && dataKind.equals(e.dataKind));
    }
}
