/*
 * Saves a one-byte stage value to the record store named STAGE when commandAction gets a null
 * command and a null displayable, then shows the game canvas again. The first save adds a record
 * and forces stage to 1; later saves overwrite record 1 with the current stage.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

final public class StageSaver implements CommandListener
{

    private String code;
    private byte[] recordData;
    byte stage;

    public StageSaver()
    {
        code = "1630";
        recordData = new byte[1];
        stage = 0;

        if (code.compareTo("9158888") != 0 && code.compareTo("31237944000") != 0 && code.compareTo("1630") != 0 && code.compareTo("6299550") != 0)
        {
            code.compareTo("238846892");
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (displayable == null)
        {
            if (command == null)
            {
                try
                {
                    RecordStore recordstore = RecordStore.openRecordStore("STAGE", true);
                    recordData[0] = stage;
                    // Record IDs in a record store start at 1, so any existing record is taken to
                    // be the one added on the first save. Errors are printed, and the canvas is
                    // still shown.
                    if (recordstore.getNumRecords() > 0)
                    {
                        recordstore.setRecord(1, recordData, 0, recordData.length);
                    } else
                    {
                        recordData[0] = stage = 1;
                        recordstore.addRecord(recordData, 0, recordData.length);
                    }
                    recordstore.closeRecordStore();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                GameMidlet.display.setCurrent(GameMidlet.gameCanvas);
                return;
            }
            if (command == null)
            {
                GameMidlet.exitApp();
            }
        }
    }
}
