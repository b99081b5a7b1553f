/*
 * Weight units; getDisplayName gives "Kg" for KG and "lb" for LB.
 */
package de.bravovia.database.enums;

public enum Unit {
    KG, LB;

    public String getDisplayName(){
        switch(this){
            case KG: return "Kg";
            case LB: return "lb";
        }
        return null;
    }
}
