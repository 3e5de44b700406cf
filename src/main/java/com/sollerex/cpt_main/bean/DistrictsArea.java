/*
 * Two-level district tree whose entries and children each carry an id, a name and a Khmer name.
 */
package com.sollerex.cpt_main.bean;

import java.util.List;

public class DistrictsArea {

    public String id;
    public String name;
    public String khmerName;
    public List<ChildrenDTO> children;


    public static class ChildrenDTO {

        public String id;
        public String name;
        public String khmerName;
    }
}
