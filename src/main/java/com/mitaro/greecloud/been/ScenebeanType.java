/*
 * Pairs a type name with a list of SecneInfoBeen and keeps the caller's list reference, so later
 * changes to that list show through getList.
 */
package com.mitaro.greecloud.been;

import java.io.Serializable;
import java.util.List;

public class ScenebeanType implements Serializable{
    private  String typename;
    private List<SecneInfoBeen> list;

    public ScenebeanType(String typename, List<SecneInfoBeen> list) {
        this.typename = typename;
        this.list = list;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public List<SecneInfoBeen> getList() {
        return list;
    }

    public void setList(List<SecneInfoBeen> list) {
        this.list = list;
    }


    /**
     * Returns nothing; it only prints a fixed label to standard output.
     */
    public void getString(){
        System.out.println("情景模式，总的实体类");
    }
}
