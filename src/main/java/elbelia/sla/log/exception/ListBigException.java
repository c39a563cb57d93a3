/*
 * Checked exception with an optional message; the no-argument constructor passes an empty string,
 * not null, as the message.
 */
package elbelia.sla.log.exception;

/** 
 * ClassName:   ListBigException<br> 
 * Function: 当ArrayList元素太多时抛出<br>
 *
 */
public class ListBigException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public ListBigException(){
        super("");
    }
    
    public ListBigException(String custom) {
        super(custom);
    }

}
