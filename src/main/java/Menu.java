/*
 * Lays out menu entries in a grid of cells, draws the visible rows each frame and moves the
 * selection from key codes. The constructors fix the origin, a single column, the cell size and
 * the row count. paint plays a short opening animation, then draws the frame, title lines, icons
 * and text at positions that depend on GameState.state. handleKey reports a chosen entry to
 * GameMidlet.gameCanvas.onItemSelected and moves selected and scrollRow with wraparound. The
 * static activeMenu decides which menu shows its selection highlight, and a menu paints past its
 * opening counter only after activate.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implementación de un menú dinámico basado en opciones.
 * El menú se compone de un array de opciones que puede ser de la clase
 * String[] o Image[], una variable selected que indica la opción
 * seleccionada por el usuario y un array de puntos situados a los lados
 * de las opciones del menú para mostrar un cursor que acompaña
 * al elemento seleccionado.
 */
public final class Menu {

    public String[] items;
    public Image[] icons;
    public int originX;
    public int originY;
    private int visibleRows;
    private int columns;
    public int cellWidth;
    public int cellHeight;
    int selected = -1;
    private int scrollRow;
    private int rowCount;
    public boolean alignRight = true;
    public boolean showCursor = true;
    public boolean showBorder = true;
    private String[] titleLines = null;
    private int itemCount;
    private static Menu activeMenu;
    private int textColor = 0xffffff;
    private boolean ready;
    int[] xs;
    int[] ys;
    private boolean autoCenter = true;
    boolean customCursor;
    public int appearFrames;
    public int titleHeight;
    private int[] extraOffsets = null;
    public byte lastIndex = -2;

    /**
     * Always builds a single-column layout with 20-pixel cells and then replaces the 35-pixel
     * default width; reset and activate make it the active, horizontally centred menu, ready to
     * paint.
     */
    public Menu(String title, String[] items, int x, int y, int visibleRows, int columns, int cellWidth) {
        this.items = items;


        int count = 0;
        if (this.items == null) {
            count = 0;
        } else {
            count = this.items.length;
        }

        setLayout(count, x, y, visibleRows, 1);

        // Must follow setLayout, because its setCellSize would otherwise put the width back to 35.
        this.cellWidth = cellWidth;

        this.reset();
        this.activate();


    }

    /**
     * Places the icons in one column of five visible rows at origin 0,0 with 35 by 20 cells; it
     * does not call activate, so paint only advances its counter until activate is called.
     */
    public Menu(Image icons[], int x, int y, int columns, int rows) {
        this.icons = icons;
        setLayout(this.icons.length, 0, 0, 5, 1);

        this.reset();

    }

    public final void centerX() {
        // Example: screenWidth 176 with one 80-pixel column gives contentWidth 88 and originX 44.
        originX = (Renderer.screenWidth - this.contentWidth()) / 2;
    }
	
	
	
    public final void centerY() {
        originY = (Renderer.screenHeight - this.contentHeight()) / 2;
    }

    public final int contentWidth() {
        return cellWidth * columns + 8;
    }

    public final int contentHeight() {
        int i = 0;
        if (titleLines != null) {
            // Allows 14 pixels per title line plus 16 of padding, so five 20-pixel rows with no
            // title give 116.
            i = 14 * titleLines.length;
        }
        return cellHeight * visibleRows + i + 16;
    }

    private void setLayout(int totalItems, int x, int y, int rows, int cols) {
        this.setOrigin(x, y);
        this.setVisibleSize(rows, cols);
        this.setCellSize(35, 20);
        // Runs last because it divides by columns, which setVisibleSize must already have set to a
        // nonzero value.
        this.setItemCount(totalItems);
    }

    private void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    private void setVisibleSize(int rows, int cols) {
        visibleRows = rows;
        columns = cols;
    }

    private void setCellSize(int w, int h) {
        cellWidth = w;
        cellHeight = h;
    }

    public final void reset() {
        appearFrames = 0;
        scrollRow = 0;
        selected = 0;
    }

    public final void activate() {

        // Static, so activating one menu turns off the selection highlight of every other menu.
        Menu.activeMenu = this;

        if (autoCenter) {
            this.centerX();
        }

        ready = true;
    }

    private void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Rounds up: 7 items in 3 columns give 2 rows, then 3.
        rowCount = this.itemCount / columns;

        if (rowCount * columns < this.itemCount) {
            rowCount++;
        }
    }

    public final void paint(Graphics graphics) {


        // Counted before the ready check and capped at 10; handleKey accepts keys only once this
        // passes 3.
        appearFrames++;
        if (appearFrames >= 10) {
            appearFrames = 10;
        }
        if (!ready) {
            return;
        }



        int titlePadding = 2;

        // Vertical offset of the item rows below the title: 18 pixels per line plus 2, plus
        // titleHeight, so two lines with titleHeight 0 give 38.
        int baseY = (titleLines != null ? (titleLines.length * 18 + titlePadding) : 0) + titleHeight;

        if (showBorder) {

            int framePad = 8;

            if (visibleRows == 0 || columns == 0 || items == null) {
                framePad = 6;
            }
            int left = originX;
            int top = originY;

            // For the first two painted frames only a shrunken frame is drawn, and then paint
            // returns. Example with one 35-pixel column: frameWidth is 47, so the box is 7 wide on
            // frame 1 and 11 wide on frame 2, centred at left - 2 + (47 - 7) / 2.
            if (appearFrames <= 2) {
                int frameWidth = 12 + cellWidth * columns;


                int frameHeight = cellHeight * visibleRows + framePad + baseY + 6;

                int openWidth = 0;
                int openHeight = 0;

                openWidth = frameWidth / 6;
                openHeight = frameHeight / 6;


                if (appearFrames == 2) {
                    openWidth = frameWidth / 4;
                    openHeight = frameHeight / 4;
                }



                // In the encounter state and in states 32 and 40 the opening frames draw nothing,
                // but paint still returns before the items.
                if (GameState.state == GameState.ENCOUNTER
                        || GameState.state == 32
                        || GameState.state == 40) {
                    // no opening frame in these states
                } else {
                    GameState.drawFrame(graphics, left - 2 + (frameWidth - openWidth) / 2, top - 2 + (frameHeight - openHeight) / 2, openWidth, openHeight, true);
                }


                return;
            }

            // After the opening, states 32 and 40 anchor the frame at x 2 and raise it by 32 minus
            // a cell height. The encounter state raises it by 32 and places it at originX, or at x
            // 2 when alignRight is set. Other states surround the grid with a 2-pixel margin.
            if (GameState.state == 32
                    || GameState.state == 40) {

                GameState.drawFrame(graphics, GameState.background, 2, top - 32 + cellHeight,
                        cellWidth * columns, (cellHeight * visibleRows) + framePad + baseY, true);
            } else if (GameState.state == GameState.ENCOUNTER) {
                if (!alignRight) {
                    GameState.drawFrame(graphics, GameState.background, left, top - 32,
                            cellWidth * columns, (cellHeight * visibleRows) + framePad + baseY, true);
                } else {
                    GameState.drawFrame(graphics, GameState.background, 2, top - 32,
                            cellWidth * columns, (cellHeight * visibleRows) + framePad + baseY, true);
                }
            } else {
				GameState.drawFrame(graphics, GameState.background, left - 2, top - 2, (12 + cellWidth * columns),
                        (cellHeight * visibleRows) + framePad + baseY + 6, true);
			}

        }

        if (titleLines != null) {
            // Each title line is drawn twice, first one pixel right and down in black and then in
            // textColor, which gives a drop shadow.
            for (int line = 0; line < titleLines.length; line++) {
                graphics.setColor(0);
                GameState.font.drawText(titleLines[line], originX + 8, originY + line * 18 + 5 + titleHeight, -16777216, graphics);
                graphics.setColor(textColor);
                GameState.font.drawText(titleLines[line], originX + 7, originY + line * 18 + 4 + titleHeight, -1, graphics);
            }
        }



        // DRAW MENU ITEMS



        int textOffset = 0;

        // Only rows scrollRow to scrollRow + visibleRows - 1 are drawn, and index may run past the
        // item arrays; the index checks below skip those cells. Example: one column, scrollRow 3
        // and five rows draw indices 3 to 7.
        for (int row = scrollRow; row < scrollRow + visibleRows; row++) {
            for (int col = 0; col < columns; col++) {
                int cellX = originX + cellWidth * col;
                int cellY = originY + cellHeight * (row - scrollRow);
                int index = row * columns + col;

                boolean selectedInActiveMenu = selected == index && activeMenu == this;




                if (icons != null) {
                    if (index < icons.length) {


                        //show default cursor?
                        if (selectedInActiveMenu & customCursor == false) {
                            if (icons[index] != null) {
                                GameState.drawFrame(graphics, cellX + 2 + ((cellWidth - icons[index].getWidth() - 1) / 2),
                                        cellY + baseY + 2 + ((cellHeight - icons[index].getHeight() - 1) / 2), icons[index].getWidth() + 5, icons[index].getHeight() + 5, false);
                            } else {
                                GameState.drawFrame(graphics, cellX + 4,
                                        cellY + baseY + 3, cellWidth, cellHeight, true);
                            }

                        }



                        // draw cursor or rounded rectangle around selected item
                        if (selectedInActiveMenu) {
                            graphics.setColor(GameState.highlightColor);
                            if (customCursor) {
                                Renderer.drawImage(graphics, GameState.cursorImage, xs[row] - 8, ys[row]);
                            } else if (xs != null) {
                                graphics.drawRoundRect(xs[row], ys[row], 20, 20, 3, 3);
                            }
                        }




                        // draw icons
						
                        if (xs == null) {
                            // Without per-row positions the icon sits 5 pixels inside the cell and
                            // is centred vertically; it is centred horizontally only when no text
                            // follows it.
                            if (icons[index] != null) {

                                int iconOffset = 0;
                                if (items == null) {
                                    iconOffset = (cellWidth - icons[index].getWidth() - 1) / 2;
                                }

                                Renderer.drawImage(graphics, icons[index],
                                        cellX + 5 + iconOffset,
                                        cellY + baseY + 5 + ((cellHeight - icons[index].getHeight() - 1) / 2));


                                graphics.setColor(0xffffff);
                            }
                        } else if (icons[index] != null) {
                            // With per-row positions the icon is centred in the 20-pixel box at
                            // xs[row], ys[row].
                            Renderer.drawImage(graphics, icons[index],
                                    xs[row]
                                    + ((20 - icons[index].getWidth() - 1) / 2) + 1,
                                    ys[row]
                                    + ((20 - icons[index].getHeight()) / 2) + 1);
                            graphics.setColor(0xffffff);
                        }
                    } else if (selectedInActiveMenu) {
                        // A selected cell past the last icon still gets an empty highlight frame.
                        GameState.drawFrame(graphics, cellX + 4, cellY + baseY + 3, cellWidth, cellHeight, true);
                    }
                }

                if (items != null) {
                    textOffset = 0; // horizontal text offset past the icon


                    graphics.setColor(0);

					// Background bar behind the selected text, placed to match where that state
					// puts the text.
					if (showCursor && selectedInActiveMenu) {
						if(GameState.state==32){
								GameState.drawFrame(graphics, GameState.background, 2, cellY + baseY - 28 + cellHeight, cellWidth, cellHeight - 3, false);
                            } else if (GameState.state == 40) {   
							GameState.drawFrame(graphics, GameState.background, 2, cellY + baseY - 28 + cellHeight, cellWidth, cellHeight - 3, false);
								} else if (GameState.state == GameState.ENCOUNTER) {
							GameState.drawFrame(graphics, GameState.background, 2, cellY + baseY - 28, cellWidth, cellHeight - 3, false);
                        } else {
							GameState.drawFrame(graphics, GameState.background, cellX + 4, cellY + baseY + 2, cellWidth, cellHeight + 3, false);
                        }
                    }

					
					
						
					// The selected entry uses the darker colour unless it equals lastIndex, the
					// entry handleKey will not report. With showCursor off, every entry uses the
					// darker colour.
					if (selected != index || lastIndex == index) {
                        graphics.setColor(131, 52, 4);
                    } else {
                        graphics.setColor(57, 4, 4);
                    }
					
                    if (!showCursor) {
                        graphics.setColor(57, 4, 4);
                    }
					
					if (icons != null) {
                        // Text is pushed right by the first icon's width plus 5, so icons[0] must
                        // be non-null whenever both arrays are set.
                        textOffset += icons[0].getWidth() + 5;
                    }
					
					if (index < items.length) {
                        // In states 32 and 40, and in the encounter state with alignRight, text
                        // starts at a fixed x near the left edge whatever the column.
                        if (GameState.state == 32) {
                            GameState.font.drawText(items[index], 2 + 7, cellY + baseY - 25 + cellHeight, -7258365, graphics);
                        } else if (GameState.state == 40) {
							
                            GameState.font.drawText(items[index], 10, cellY + baseY - 25 + cellHeight, -7258365, graphics);
                        } else if (GameState.state == GameState.ENCOUNTER) {
                            if (!alignRight) {
                                GameState.font.drawText(items[index], cellX + 6 + textOffset, cellY + baseY - 25, -7258365, graphics);
							} else {
                                GameState.font.drawText(items[index], 2 + 8, cellY + baseY - 25, -7258365, graphics);
                            }
                        } else if (GameState.state == 24) {
                            GameState.font.drawText(items[index], cellX + 12 + textOffset, cellY + baseY + 5, -7258365, graphics);
                        } else {
                            GameState.font.drawText(items[index], cellX + 2 + 7 + textOffset, (cellY + baseY + 5), -7258365, graphics);
                        }
                    }
					
				

                }

            }
        }




        graphics.setClip(0, 0, Renderer.screenWidth, Renderer.screenHeight);
    }

    public final int getSelectedIndex() {
        // Gives -1 for an empty menu or for a selection past the last entry.
        if (itemCount <= 0 || selected >= itemCount) {
            return -1;
        } else {
            return selected;
        }
    }

    public final void handleKey(int key) {
        // Keys do nothing while the cursor is hidden or before the fourth painted frame.
        if (!showCursor || appearFrames <= 3) {
            return;
        }
        // A select key reports the entry to the game canvas unless it equals lastIndex, which
        // starts at -2 and so matches no entry by default. The key then still passes through the
        // movement switch.
        if (GameState.isSelectKey(key) && (getSelectedIndex() >= 0 && getSelectedIndex() < itemCount)
                && getSelectedIndex() != lastIndex) {
            int index = getSelectedIndex();

            GameMidlet.gameCanvas.onItemSelected(this, index);
        }
        // direction codes and their keypad digits
        switch (key) {


            // Left, only in multi-column menus: steps back one entry and scrolls up when it
            // crosses into the previous row in the upper half of the view. From entry 0 it wraps
            // to the last entry and the bottom view; for example, 7 items in 2 columns with 2
            // visible rows give selected 6 and scrollRow 2.
            case 3:
            case Canvas.KEY_NUM4:
                if (columns <= 1) {
                    break;
                }
                if (selected >= 1) {
                    selected--;
                    if (selected % columns == columns - 1 && rowCount > visibleRows && selected
                            / columns - scrollRow <= visibleRows / 2) {
                        if (scrollRow > 0) {
                            scrollRow--;
                        }
                    }
                    break;
                }
                selected = itemCount - 1;
                if (rowCount > visibleRows) {
                    scrollRow = rowCount - visibleRows;
                } else {
                    scrollRow = 0;
                }
                break;

            // Right: steps forward and scrolls down once the selection's row reaches the middle of
            // the view while rows remain below. From the last entry it wraps to entry 0 and the
            // top.
            case 4:
            case Canvas.KEY_NUM6:
                if (columns <= 1) {
                    break;
                }
                if (selected < itemCount - 1) {
                    selected++;
                    if (rowCount - scrollRow > visibleRows && selected / columns - scrollRow >= visibleRows / 2) {
                        scrollRow++;
                    }
                } else {
                    selected = 0;
                    scrollRow = 0;
                }
                break;

            case 1:
            case Canvas.KEY_NUM2:
                if (rowCount <= 1) {
                    break;
                }
                // Up: scrolls first when the selection is on the top visible row, then moves one
                // row up.
                if (scrollRow > 0 && selected / columns - scrollRow <= 0) {
                    scrollRow--;
                }
                if (selected >= columns) {
                    selected -= columns;
                } else {
                    // Here row holds the selection's column. The wrap lands on that column in the
                    // last row, or on the last entry when the last row is shorter. Example: 8
                    // items in 3 columns with selected 0 gives 7 + 0 - 1 = 6; selected 2 gives 7.
                    int row = selected % columns;
                    int lastItemCol = (itemCount - 1) % columns;
                    if (row >= lastItemCol) {
                        selected = itemCount - 1;
                    } else {
                        selected = (itemCount - 1) + row - lastItemCol;
                    }
                    if (visibleRows > rowCount) {
                        scrollRow = 0;
                    } else {
                        scrollRow = rowCount - visibleRows;
                    }
                }
                break;

            case 2:
            case Canvas.KEY_NUM8:


                if (rowCount <= 1) {
                    break;
                }

                // Down: scrolls when the selection is on the bottom visible row and rows remain
                // below.
                if (rowCount - scrollRow > visibleRows && selected / columns - scrollRow >= visibleRows - 1) {
                    scrollRow++;
                }
                selected += columns;
                // Past the end, the selection wraps to the same column of the top row: 7 items in
                // 3 columns with selected 5 gives 8, then 8 % 3 = 2.
                if (selected > itemCount - 1) {
                    scrollRow = 0;
                    selected %= columns;
                }

                break;
        }
    }

			
}
