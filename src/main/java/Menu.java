/*
 * Menu of selectable text items, optionally drawn as a centred dialog in which the selected item
 * is marked with "- -" after each move. update moves selectedIndex and scrollOffset on key masks 1
 * and 2. On confirm it passes the chosen item's text to GameScreen.instance.onMenuAction. Menus
 * with hasAction also leave to the menu on mask 128 after making sure background music plays.
 * paintMenu draws the background, the dialog and the soft keys.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu {
  public String title;
  public String[] items;
  public int menuType;
  public int selectedIndex;
  public int scrollOffset;
  public int[] itemData;
  public boolean hasAction;
  public Menu parentMenu;
  public int backMode;
  private boolean useDialog;
  /**
   * Shared by every menu; the scroll arithmetic in update reads it as the number of rows shown at
   * once.
   */
  public static
  int visibleRows;
  
      private Assets dialog;
      
      public Menu(final String title, final String[] items, final int menuType, final boolean useDialog) {
          this.title = title;
          this.items = items;
          this.menuType = menuType;
          this.useDialog = useDialog;
          if (useDialog) {
              this.dialog = GameEngine.createDialog(this.buildText(true),
                                          (GameCanvas.screenWidth / 2 << 8),
                                          (GameCanvas.screenHeight / 2 << 8),
                                          -1, -1, Graphics.HCENTER | Graphics.VCENTER, 3, -1);
              // The dialog is first built with every item marked; setSelectedIndex then replaces
              // that text so only the selected item is marked.
              this.dialog.flags[2] = true;
              this.setSelectedIndex(this.selectedIndex);
          }
      }
    
      public final void setCurrentItem(final String text) {
          // No bounds check here, unlike setItem, which silently ignores an out-of-range index.
          this.items[this.selectedIndex] = text;
      }
    
      public final void setItem(final String text, final int index) {
          if (index >= 0 && index < this.items.length) {
              this.items[index] = text;
          }
      }
  
      public final void setSelectedIndex(final int selectedIndex) {
          this.selectedIndex      = selectedIndex;
          // Scroll resets to the top on any direct selection, e.g. selecting the last of 10 items
          // still leaves scrollOffset 0.
          this.scrollOffset       = 0;
  
          if (this.useDialog) {
              if (this.dialog.isReady()) {
                  this.dialog.setText(this.buildText(false), 0);
              } else {
                  this.dialog.setText(this.buildText(false), 1);
              }
          }
      }

      public final void update() {
        if (this.useDialog) {
          this.dialog.update();
          // Until the dialog reports ready, no keys are read, so input waits for it.
          if (!this.dialog.isReady()) {
            return;
          }
        }
    
        // key mask 1: up
        if (GameScreen.tryKeyAction(1)) {
          this.selectedIndex--;
          // Type 2 menus stop at index 0; others wrap to the last item and scroll so it is the
          // bottom row, e.g. 10 items with 4 visible rows gives index 9 and offset 6.
          if (this.selectedIndex < 0) {
            if (this.menuType == 2) {
              this.selectedIndex = 0;
            }else{ 
            	this.selectedIndex = this.items.length - 1;
            	this.scrollOffset = Math.max(0, this.selectedIndex - visibleRows + 1);          	
            }
          } else {
            if (this.selectedIndex < this.scrollOffset) {
                		this.scrollOffset--;
            } else {
            	if(this.menuType == 2)this.scrollOffset--;
            }
          }
    
          if (this.useDialog) this.refreshDialog();
    
        // key mask 2: down
        } else if (GameScreen.tryKeyAction(2)) {
          final int n = this.items.length;
          this.selectedIndex++;
          // Type 2 menus clamp the index at items.length minus visibleRows, e.g. 10 items and 4
          // rows stops at 6; others wrap from the last item back to 0 and scroll by one when the
          // selection passes the bottom visible row.
          if (this.menuType == 2) {
            if (this.selectedIndex > n - this.visibleRows)
              this.selectedIndex = n - this.visibleRows;
            else {
              this.scrollOffset ++;
            }
          } else {
        	  if (this.selectedIndex > n - 1) {
        	    this.selectedIndex = 0;
        	    this.scrollOffset = 0;
        	  } else if (this.selectedIndex > this.scrollOffset + this.visibleRows - 1) {
        	    this.scrollOffset ++;
        	  }
          }
          if (this.useDialog) this.refreshDialog();
    
        } 
        else
          if ((!this.useDialog || this.dialog.isReady()) && GameScreen.consumeConfirmKey()) {
                    GameScreen.instance.onMenuAction(this, this.items[this.selectedIndex]);
                }
                else
                if (this.hasAction && GameScreen.consumePendingKey(128)) {
                    GameCanvas.soundCommand(GameCanvas.SND_OP_ENSURE_BG_MUSIC);
                    GameScreen.instance.exitToMenu();
                }    
      }
      
    /**
     * With markAll true every item is wrapped as "- item -". Otherwise only the selected item is.
     * Items are newline-separated with no trailing newline.
     */
    private String buildText(boolean markAll) {
      StringBuffer stringBuffer = new StringBuffer();
      if (this.title != null) {
        stringBuffer.append(this.title + "\n\n");
      }
      for (int i = 0; i < this.items.length; ++i) {
        if (markAll || this.selectedIndex == i) {
          stringBuffer.append("- " + this.items[i] + " -");
        }
        else {
          stringBuffer.append(this.items[i]);
        }
        if (i >= this.items.length - 1) continue;
        stringBuffer.append("\n");
      }
      return stringBuffer.toString();
    }
    
    private void refreshDialog() {
      this.dialog.setText(this.buildText(false), 0);
    }
  
      public final void paintMenu(Graphics g) {
      	// Menus with hasAction draw over the engine background and use soft-key layout 3; others
      	// clear to black and use layout 2.
      	if (this.hasAction) {
          GameEngine.current.paintBackground(g);
        } else {
          GameScreen.fillScreen(g, 0);
        }
  
        if (this.useDialog) this.dialog.paint(g, 0, 0);
        // Soft keys appear only once the dialog is ready, or straight away for menus without a
        // dialog.
        if (!this.useDialog || this.dialog.isReady()) {
          if (this.hasAction) {
             GameScreen.drawSoftkeys(g, 3);
          } else {
            GameScreen.drawSoftkeys(g, 2);
          }
        }
        
    }
  }
