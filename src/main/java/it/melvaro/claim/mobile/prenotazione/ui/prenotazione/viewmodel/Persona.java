/*
 * Simple person record with Lombok accessors, chained setters and a constructor that takes only id
 * and name.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.viewmodel;

import android.location.Address;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class Persona {
    private long id;
    private String name;
    private String surname;
    private String fiscalCode;
    private Gender gender;
    private Date birthDate;
    private Address address;
    private String cellular;
    private String email;

    /**
     * Leaves the remaining fields null.
     */
    public Persona(long id, String name, String surname) {
        this.id = id;
        this.name = name;
        this.surname = surname;
    }

    /**
     * Joins the two parts with one space, and a null part prints as "null": name "Anna" with a
     * null surname gives "Anna null".
     */
    public String getNameSurname() {
        return name + " " + surname;
    }

    public enum Gender {
        MALE,
        FEMALE
    }
}
