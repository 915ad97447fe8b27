/*
 * Plain Lombok data holder for start, end and approximate dates plus a note, with chainable
 * setters.
 */
package it.melvaro.claim.mobile.prenotazione.ui.prenotazione.appuntamento.viewmodel;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DisponibilitaOldVm {
    private Date startDate;
    private Date endDate;
    private Date approximateTime;
    private String note;

}
