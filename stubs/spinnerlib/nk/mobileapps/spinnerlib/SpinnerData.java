// Stand-in for the spinnerlib widget library (served by no registry), written from this app's
// calls: one choice of a searchable spinner, with its id, its shown name and any object.
package nk.mobileapps.spinnerlib;

public class SpinnerData {
    private String id, name;
    private Object object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return name;
    }
}
